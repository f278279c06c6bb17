/*
 * Stand-in for the WMA (JSR 120) API, which no package registry serves: only what SmsSender uses.
 */
package javax.wireless.messaging;

/**
 * A message whose payload is text.
 */
public interface TextMessage extends Message
{
    /**
     * The WMA interface also declares getPayloadText, which this stub leaves out.
     */
    void setPayloadText(String data);
}
