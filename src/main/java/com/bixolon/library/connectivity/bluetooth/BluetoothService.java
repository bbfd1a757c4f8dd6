package com.bixolon.library.connectivity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial port profile link to one printer: a connect thread opens the RFCOMM socket and a read
 * thread posts what the printer sends. Handler messages: 1 = state in arg1 (0 none, 1
 * connecting, 2 connected), 2 = bytes read (arg1 length, obj byte[]), 3 = bytes written (obj),
 * 4 = "device_name", 5 = "toast".
 */
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	private final Handler mHandler;
	private int mState;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothService(Handler handler) {
		mHandler = handler;
		mState = STATE_NONE;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Ends any connection attempt or connection left from before.
	 */
	public synchronized void start() {
		cancelThreads();
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		try {
			mConnectedThread = new ConnectedThread(socket);
		} catch (IOException e) {
			connectionFailed();
			return;
		}
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Writes on the caller's thread; dropped unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread connectedThread;
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			connectedThread = mConnectedThread;
		}
		connectedThread.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private void sendToast(String text) {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void connectionFailed() {
		sendToast("Unable to connect device");
		setState(STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// A thread ended by stop() or a new connection reports nothing.
		if (thread != mConnectedThread) return;
		mConnectedThread = null;
		sendToast("Device connection was lost");
		setState(STATE_NONE);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		private BluetoothSocket mSocket;
		private volatile boolean mCanceled;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			mSecure = secure;
		}

		@Override
		public void run() {
			try {
				mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
						: mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (IOException e) {
				close();
				synchronized (BluetoothService.this) {
					if (mCanceled) return;
					mConnectThread = null;
					connectionFailed();
				}
				return;
			}
			synchronized (BluetoothService.this) {
				if (mCanceled) {
					close();
					return;
				}
				connected(mSocket, mDevice);
			}
		}

		private void close() {
			try {
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void cancel() {
			mCanceled = true;
			close();
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mInStream;
		private final OutputStream mOutStream;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			mSocket = socket;
			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = mInStream.read(buffer);
					if (bytes < 0) break;
					if (bytes > 0) {
						mHandler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
					}
				} catch (IOException e) {
					break;
				}
			}
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mOutStream.write(buffer);
				mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void cancel() {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
