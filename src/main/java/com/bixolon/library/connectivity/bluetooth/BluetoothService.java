/*
 * Connects to one Bluetooth printer through the shared StreamService threads. connect wraps an
 * RFCOMM socket in a Link and reports the device's name. The Link's open runs on the connect
 * thread, creating the socket and blocking in connect. The streams are fetched only after open
 * succeeds, and close skips a socket that was never created.
 */
package com.bixolon.library.connectivity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.bixolon.library.connectivity.StreamService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial port profile link to one printer over an RFCOMM socket.
 */
public class BluetoothService extends StreamService {

	/**
	 * The standard Serial Port Profile service class UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothService(Handler handler) {
		super(handler);
	}

	public void connect(final BluetoothDevice device, final boolean secure) {
		connect(new Link() {
			// Volatile because open sets it on the connect thread, while cancel may close it from
			// another thread.
			private volatile BluetoothSocket mSocket;

			@Override
			public void open() throws IOException {
				// secure picks an authenticated socket; otherwise the insecure variant is used.
				mSocket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return mSocket.getInputStream();
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				return mSocket.getOutputStream();
			}

			@Override
			public void close() throws IOException {
				if (mSocket != null) mSocket.close();
			}
		}, device.getName());
	}
}
