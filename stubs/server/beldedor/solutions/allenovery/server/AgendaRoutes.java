package beldedor.solutions.allenovery.server;

/**
 * Paths of the server stand-in for TODO.
 */
class AgendaRoutes {
    static void register(final StandInServer s) {
    }
}
