// Stand-in for the UC game SDK's exception: thrown when a call comes before a good init.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
