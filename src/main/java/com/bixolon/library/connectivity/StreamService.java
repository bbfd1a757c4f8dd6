package com.bixolon.library.connectivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bixolon.library.BixolonPrinter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * What the Bluetooth and Wi-Fi transports share: a connect thread opens the link to one printer
 * and a read thread posts what the printer sends. Handler messages: MESSAGE_STATE_CHANGE (STATE_*
 * in arg1), MESSAGE_READ (arg1 length, obj byte[]), MESSAGE_WRITE (obj), MESSAGE_DEVICE_NAME and
 * MESSAGE_TOAST.
 */
public abstract class StreamService {

	/** One link to a printer: opened on the connect thread, closed to end it. */
	protected interface Link extends Closeable {
		void open() throws IOException;

		InputStream getInputStream() throws IOException;

		OutputStream getOutputStream() throws IOException;
	}

	private final Handler mHandler;
	private int mState;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	protected StreamService(Handler handler) {
		mHandler = handler;
		mState = BixolonPrinter.STATE_NONE;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BixolonPrinter.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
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

	/**
	 * Opens link on a thread of its own; name is reported as the device name once connected.
	 */
	protected synchronized void connect(Link link, String name) {
		cancelThreads();
		mConnectThread = new ConnectThread(link, name);
		mConnectThread.start();
		setState(BixolonPrinter.STATE_CONNECTING);
	}

	private synchronized void connected(Link link, String name) {
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		try {
			mConnectedThread = new ConnectedThread(link);
		} catch (IOException e) {
			connectionFailed();
			return;
		}
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(BixolonPrinter.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BixolonPrinter.DEVICE_NAME, name);
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(BixolonPrinter.STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(BixolonPrinter.STATE_NONE);
	}

	/**
	 * Writes on the caller's thread; dropped unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread connectedThread;
		synchronized (this) {
			if (mState != BixolonPrinter.STATE_CONNECTED) return;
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
		Message msg = mHandler.obtainMessage(BixolonPrinter.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BixolonPrinter.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void connectionFailed() {
		sendToast("Unable to connect device");
		setState(BixolonPrinter.STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// A thread ended by stop() or a new connection reports nothing.
		if (thread != mConnectedThread) return;
		mConnectedThread = null;
		sendToast("Device connection was lost");
		setState(BixolonPrinter.STATE_NONE);
	}

	private static void close(Link link) {
		try {
			link.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class ConnectThread extends Thread {
		private final Link mLink;
		private final String mName;
		private volatile boolean mCanceled;

		ConnectThread(Link link, String name) {
			mLink = link;
			mName = name;
		}

		@Override
		public void run() {
			try {
				mLink.open();
			} catch (IOException | IllegalArgumentException e) {
				close(mLink);
				synchronized (StreamService.this) {
					if (mCanceled) return;
					mConnectThread = null;
					connectionFailed();
				}
				return;
			}
			synchronized (StreamService.this) {
				if (mCanceled) {
					close(mLink);
					return;
				}
				connected(mLink, mName);
			}
		}

		void cancel() {
			mCanceled = true;
			close(mLink);
		}
	}

	private class ConnectedThread extends Thread {
		private final Link mLink;
		private final InputStream mInStream;
		private final OutputStream mOutStream;

		ConnectedThread(Link link) throws IOException {
			mLink = link;
			mInStream = link.getInputStream();
			mOutStream = link.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = mInStream.read(buffer);
					if (bytes < 0) break;
					if (bytes > 0) {
						mHandler.obtainMessage(BixolonPrinter.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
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
				mHandler.obtainMessage(BixolonPrinter.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void cancel() {
			close(mLink);
		}
	}
}
