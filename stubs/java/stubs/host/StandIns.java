// Starts the stand-ins together on 127.0.0.1: the web API server, and the camera with the doorbell relay.
package stubs.host;

import com.melsatra.clientj.shade.org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.camera.CameraServer;
import stubs.webapi.WebApiServer;

public final class StandIns {
    private final WebApiServer webApi;
    private final CameraServer camera;

    private StandIns(WebApiServer webApi, CameraServer camera) {
        this.webApi = webApi;
        this.camera = camera;
    }

    /** The web API server on 36900 and the camera and relay, both from the seed file. */
    public static StandIns start(Path seed) throws Exception {
        CameraServer camera = new CameraServer("CAM0000001", "KEY0000001",
                CameraServer.findTicket(new JSONObject(Files.readString(seed))));
        camera.start();
        return new StandIns(WebApiServer.start(36900, seed), camera);
    }

    public void stop() throws InterruptedException {
        webApi.stop();
        camera.stop();
    }

    /** Args: the seed file (default stubs/seed/webapi.json). Runs until killed. */
    public static void main(String[] args) throws Exception {
        StandIns standIns = start(Paths.get(args.length > 0 ? args[0] : "stubs/seed/webapi.json"));
        System.out.println("Web API server on " + standIns.webApi.url() + "; camera CAM0000001 on 127.0.0.1: media TCP "
                + CameraServer.MEDIA_PORT + ", relay TCP " + CameraServer.RELAY_PORT + ", discovery UDP "
                + CameraServer.UDP_PORT);
        System.out.println("App settings: -Dnv.broadcast.address=127.0.0.1 -Djava.library.path=build/app/target/native");
        Thread.currentThread().join();
    }
}
