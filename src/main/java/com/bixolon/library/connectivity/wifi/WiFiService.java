package com.bixolon.library.connectivity.wifi;

import android.os.Handler;

import com.bixolon.library.connectivity.StreamService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to one network printer; the device name it reports is the host.
 */
public class WiFiService extends StreamService {

	public WiFiService(Handler handler) {
		super(handler);
	}

	/**
	 * @param timeout connect timeout in milliseconds, 0 for none
	 */
	public void connect(final String host, final int port, final int timeout) {
		final Socket socket = new Socket();
		connect(new Link() {
			@Override
			public void open() throws IOException {
				socket.connect(new InetSocketAddress(host, port), timeout);
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return socket.getInputStream();
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				return socket.getOutputStream();
			}

			@Override
			public void close() throws IOException {
				socket.close();
			}
		}, host);
	}
}
