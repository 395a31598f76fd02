/*
 * Runs JavaHomeHelper as its own program in a child JVM and checks its output and exit code. The
 * child's class path is the location JavaHomeHelper was loaded from, its arguments follow the
 * class name, and stderr is merged into stdout. Each test reads all output before waitFor, so a
 * full pipe cannot stop the child before it ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JavaHomeHelper started as its own program starts the JVM's java launcher, relays its output
 * and ends with its exit code.
 */
class JavaHomeHelperTest {

	private static Process _runHelper(String... p_aArgs) throws Exception {
		String strJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The code source location, converted through a URI so that escaped characters in the path
		// become plain ones.
		String strClasses = new File(JavaHomeHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Four fixed entries come first: launcher, -cp, class path and class name.
		String[] aCommand = new String[p_aArgs.length + 4];
		aCommand[0] = strJava;
		aCommand[1] = "-cp";
		aCommand[2] = strClasses;
		aCommand[3] = "JavaHomeHelper";
		System.arraycopy(p_aArgs, 0, aCommand, 4, p_aArgs.length);
		return new ProcessBuilder(aCommand).redirectErrorStream(true).start();
	}

	@Test
	void relaysVersionOutput() throws Exception {
		Process oProcess = _runHelper("-version");
		String strOutput = new String(oProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, oProcess.waitFor());
		// java -version prints to stderr, which is captured through the merged stream; it must
		// name the running JVM's version.
		assertTrue(strOutput.contains(System.getProperty("java.version")), strOutput);
	}

	@Test
	void relaysExitCodeOfFailingProgram(@TempDir Path p_oDir) throws Exception {
		Path oSource = p_oDir.resolve("ExitThree.java");
		// A one-file program that only exits with code 3; the helper receives the path to its
		// source.
		Files.writeString(oSource, "class ExitThree { public static void main(String[] a) { System.exit(3); } }");
		Process oProcess = _runHelper(oSource.toString());
		oProcess.getInputStream().readAllBytes();
		assertEquals(3, oProcess.waitFor());
	}
}
