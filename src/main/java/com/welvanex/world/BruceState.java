/*
 * Behaviour states a controlled mob can be in.
 */
package com.welvanex.world;

public enum BruceState {
    PATROL,
    CHASE_PLAYER,
    BITE_PLAYER,
    RETREAT,
    ATTACK_RAFT,
    DEAD_RESPAWN_WAIT
}
