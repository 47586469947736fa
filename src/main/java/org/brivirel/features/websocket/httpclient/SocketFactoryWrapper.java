/*
 * Forwards every createSocket overload to a delegate factory and then sets TCP_NODELAY on the new
 * socket from the current flag. Both settings are volatile, so a change made on one thread is seen
 * when the next socket is created on another thread. A socket created earlier keeps the value it
 * was given.
 */
package org.brivirel.features.websocket.httpclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Makes the sockets of the websocket client through the factory set last (a cellular network's
 * one, or the default one when none is set), with Nagle's algorithm off when tcpNoDelay is set.
 */
public class SocketFactoryWrapper extends SocketFactory {
    private volatile SocketFactory socketFactory;
    private volatile boolean tcpNoDelay;

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * Reads the field once into a local, so a concurrent set cannot make the null check and the
     * return see different factories. When no factory is set, the platform default is used.
     */
    private SocketFactory delegate() {
        SocketFactory factory = socketFactory;
        return factory != null ? factory : SocketFactory.getDefault();
    }

    private Socket configure(Socket socket) throws IOException {
        // Every socket gets the flag set explicitly, false included, so the wrapper's value
        // replaces whatever the delegate gave the socket.
        socket.setTcpNoDelay(tcpNoDelay);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return configure(delegate().createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(delegate().createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return configure(delegate().createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(delegate().createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return configure(delegate().createSocket(address, port, localAddress, localPort));
    }
}
