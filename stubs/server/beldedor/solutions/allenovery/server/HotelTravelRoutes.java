package beldedor.solutions.allenovery.server;

/**
 * Paths of the server stand-in for TODO.
 */
class HotelTravelRoutes {
    static void register(final StandInServer s) {
    }
}
