package com.welvanex.config;

/**
 * How player hits call off a raft attack: by summed damage or by hit count.
 */
public enum RaftAttackInterruptMode {
    DAMAGE,
    HITS
}
