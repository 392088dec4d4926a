// Stand-in for the host platform's enum of this name: the level of an operation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
	Info, Warning, Error
}
