/*
 * Stand-in for the WMA (JSR 120) API, which no package registry serves: only what SmsSender uses.
 */
package javax.wireless.messaging;

/**
 * A message that a MessageConnection sends.
 */
public interface Message
{
}
