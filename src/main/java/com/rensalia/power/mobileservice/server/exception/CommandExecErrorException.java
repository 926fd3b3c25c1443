/*
 * Checked exception thrown when a packet or reply cannot be parsed, carrying only a message.
 */
package com.rensalia.power.mobileservice.server.exception;

/**
 * 命令(封包)解析或执行失败
 */
public class CommandExecErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandExecErrorException(String message) {
		super(message);
	}
}
