// Stand-in for PRDownloader's Error (the library is not served): why a download failed.
package com.downloader;

public final class Error {

    private final Exception connectionException;

    public Error(Exception connectionException) {
        this.connectionException = connectionException;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
