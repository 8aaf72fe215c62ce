// Stand-in of the mail provider's HTTP API, for tests and local runs: starts the server on
// 127.0.0.1:8089 with one account named on the command line, seeded with demo content.
package stubserver;

public final class Main {
    private Main() {
    }

    /** Usage: stubserver.Main &lt;email&gt; &lt;password&gt; [port] [--premium] [--quiet] */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: stubserver.Main <email> <password> [port] [--premium] [--quiet]");
            System.exit(2);
        }
        int port = 8089;
        boolean premium = false, quiet = false;
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--premium")) premium = true;
            else if (args[i].equals("--quiet")) quiet = true;
            else port = Integer.parseInt(args[i]);
        }
        StubServer server = StubServer.start(port);
        server.setVerbose(!quiet);
        server.addAccount(args[0], args[1]);
        server.seedDemo(args[0]);
        if (premium) server.setPremium(args[0], true);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server on " + server.baseUrl() + " with account " + args[0] + (premium ? " (premium)" : ""));
    }
}
