/* Stand-in server: the pay endpoints of the SDK's game server (see StubServer). */
package stubserver;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(StubServer server) {
    }
}
