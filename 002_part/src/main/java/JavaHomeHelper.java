import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class JavaHomeHelper {
	
	private static final String PATH_NAME = "Path";

	public static void main(String[] args) throws IOException {
		// Look up the java installation directory...
		String javaHome = System.getProperty("java.home");
		
		if (javaHome == null || javaHome.length() == 0) {
			// It wasn't possible to determine the installation directory of Java!
			System.out.print("The location of the java installation could not be determined!\n");
			System.exit(1);
		}			
		
		// Build the java command line...
		String[] command = new String[args.length + 1];
		// The first entry is the java launcher under the installation directory; the caller's
		// arguments follow unchanged.
		command[0] = javaHome + File.separator + "bin" + File.separator + "java";
		if (args.length != 0) {
			System.arraycopy(args, 0, command, 1, args.length);
		}

		// Launch the java program...
		ProcessBuilder builder = new ProcessBuilder(command);

		// Modify the environment...
		Map<String, String> env = builder.environment();
		
		// Prepend the java installation directory to the Path value...
		String path = javaHome + File.pathSeparatorChar + env.get(PATH_NAME);
		env.put(PATH_NAME, path);

		// Merging stderr into stdout lets one read loop drain both pipes, so the child cannot
		// block on an unread error stream.
		builder.redirectErrorStream(true);
		Process process = builder.start();

		InputStream stdStream = process.getInputStream();

		byte[] buffer = new byte[1024];
		while (true) {
			int bytesRead = stdStream.read(buffer);
			if (bytesRead == -1) {
				break;
			} else {
				System.out.write(buffer, 0, bytesRead);
			}
		}

		// End of output does not mean the process has already terminated
		int exitCode;
		try {
			exitCode = process.waitFor();
		} catch (InterruptedException e) {
			exitCode = process.exitValue();
		}
		// The child's exit code becomes this process's exit code.
		System.exit(exitCode);
	}
}
