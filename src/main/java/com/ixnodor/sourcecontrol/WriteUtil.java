/*
 * Wraps a PrintWriter as an OutputStream so byte-based writers can send output to it. Byte arrays
 * are decoded with the platform default charset.
 */
package com.ixnodor.sourcecontrol;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class WriteUtil {

	
	public static OutputStream getAsStream(final PrintWriter outWriter) {

		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				// The int is passed straight to write(int), so the byte becomes the character with
				// that code and is not decoded.
				outWriter.write(b);
			}    

			@Override
			public void write(byte[] b) throws IOException {
				outWriter.write(new String(b));
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The range is decoded with the platform default charset, as write(byte[]) does.
				outWriter.write(new String(b, off, len));
			}
			
		};
		
	}
	
	
}
