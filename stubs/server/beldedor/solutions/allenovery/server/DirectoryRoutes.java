package beldedor.solutions.allenovery.server;

/**
 * Paths of the server stand-in for TODO.
 */
class DirectoryRoutes {
    static void register(final StandInServer s) {
    }
}
