package app.media.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digest helpers that turn any failure into an unchecked exception.
 */
public class HashUtil {
	
	/**
	 * Reads in 10240-byte chunks.
	 */
	private static final int	BUFFER_SIZE	= 10 * 1024;

	/**
	 * Reads the stream to its end and closes it in every case, including failure. An unknown
	 * algorithm or a read error becomes a RuntimeException.
	 */
	public static byte[] digestStream(String algorithm, InputStream stream) {
		try {
			MessageDigest mda = MessageDigest.getInstance(algorithm);
			byte[] b = new byte[BUFFER_SIZE];
			int read;
			while ((read = stream.read(b, 0, b.length)) > -1) {
				mda.update(b, 0, read);
			}
			return mda.digest();
		}
		catch (Exception e) {
			throw new RuntimeException(algorithm + " hash fail", e);
		}
		finally {
			if (stream!=null) {
				try {
					stream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static byte[] digestBytes(String algorithm,byte[] buffer) {
		try {
			MessageDigest mda = MessageDigest.getInstance(algorithm);
			return mda.digest(buffer);
		}
		catch (Exception e) {
			throw new RuntimeException(algorithm + " hash fail", e);
		}
	}
}
