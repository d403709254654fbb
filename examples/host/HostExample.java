package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: the host runs the script file named by -Dscript, one JSON step a line (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void run() throws Exception {
        UniHost host = new UniHost(System.out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // Blank lines are skipped, so a script may space out its steps; every other line must
            // parse as one JSON step.
            if (!line.isBlank()) {
                host.step(line);
            }
        }
    }
}
