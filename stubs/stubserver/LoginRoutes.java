/* Stand-in server: the login endpoints of the SDK's game server (see StubServer). */
package stubserver;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(StubServer server) {
    }
}
