package com.synezo.server.model.server;

import com.synezo.fileserveraccess.FTPServerAccess;
import com.synezo.fileserveraccess.FileServerAccessInterface;
import com.synezo.fileserveraccess.LocalSystemServerAccess;

import java.io.Serializable;
import java.net.URISyntaxException;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A file server where accounts, prototypes and libraries keep their files, reached through
 * {@code fileserveraccess}: an {@code ftp:} address by FTP, any other by the local file system.
 */
@Entity
@Table(name = "fileserver")
public class MFileServer extends MServer implements Serializable {

	private static final long serialVersionUID = 1L;

	public MFileServer() {
	}

	public MFileServer(String uriString, String user, String password) throws URISyntaxException {
		super(uriString, user, password);
	}

	/** A file server holds no publications of its own, so it can always be removed. */
	@Override
	public boolean canDelete() {
		return true;
	}

	@Override
	@Transient
	public boolean isReady() {
		FileServerAccessInterface access = "ftp".equalsIgnoreCase(serverURI.getScheme())
				? new FTPServerAccess(serverURI, username, password)
				: new LocalSystemServerAccess(serverURI);
		return access.isReady();
	}
}
