// Starter for the push broker: Debian's mosquitto on 127.0.0.1, a free port and a temporary config, stopped by its PID.
package taxiserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Broker {
	private final Process process;
	private final Path dir;
	private final int port;

	private Broker(Process process, Path dir, int port) {
		this.process = process;
		this.dir = dir;
		this.port = port;
	}

	/** Starts /usr/sbin/mosquitto and waits (up to 10 s) until its port accepts connections. */
	public static Broker start() throws IOException, InterruptedException {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = probe.getLocalPort();
		}
		Path dir = Files.createTempDirectory("mosquitto");
		Path conf = dir.resolve("mosquitto.conf");
		Files.write(conf, ("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n")
				.getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("mosquitto.log").toFile()).start();
		Broker broker = new Broker(p, dir, port);
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", port), 200);
				return broker;
			} catch (IOException e) {
				if (!p.isAlive() || System.currentTimeMillis() > deadline) {
					broker.stop();
					throw new IOException("mosquitto did not start on port " + port + " (log in " + dir + ")", e);
				}
				Thread.sleep(50);
			}
		}
	}

	/** tcp://127.0.0.1:port */
	public String url() {
		return "tcp://127.0.0.1:" + port;
	}

	/** Ends the mosquitto process by its PID and removes the temporary config. */
	public void stop() throws InterruptedException {
		ProcessHandle.of(process.pid()).ifPresent(ProcessHandle::destroy);
		process.waitFor();
		File[] files = dir.toFile().listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
		dir.toFile().delete();
	}
}
