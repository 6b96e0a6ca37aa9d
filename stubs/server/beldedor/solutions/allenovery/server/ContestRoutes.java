package beldedor.solutions.allenovery.server;

/**
 * Paths of the server stand-in for TODO.
 */
class ContestRoutes {
    static void register(final StandInServer s) {
    }
}
