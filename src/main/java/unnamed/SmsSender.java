package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
  public int itemCode = 0;
  public int itemCount = 0;

  public String label;
  public String phoneNumber;
  public String keyword;
  public String body;

  /**
   * Written only by the sending thread after send() starts it.
   */
  public int sendStatus = -1;

  public SmsSender(int code, int num, String aText, String receiverNumber, String senderText, String aBody) {
    this.itemCode = code;
    this.itemCount = num;

    this.label = aText;

    this.phoneNumber = receiverNumber;
    this.keyword = senderText;
    this.body = aBody;
  }

  public final void send() {
    // Reset before the thread starts, so a result from an earlier send is not read as the new one.
    sendStatus = -1;

    // send() returns at once; the message is sent on this new thread.
    Thread t = new Thread(new Runnable() {
      public final void run() {
        MessageConnection msgCon = null;
        boolean error = false;
        try {
          msgCon = (MessageConnection) Connector.open("sms://" + phoneNumber);
          TextMessage msg = (TextMessage) msgCon.newMessage(MessageConnection.TEXT_MESSAGE);
          msg.setPayloadText(keyword+" "+body);
          msgCon.send(msg);
          msgCon.close();
        } catch (Exception ex) {
          error = true;
        } finally {
          // Runs on both paths, so the connection is closed after a failure too.
          if (msgCon != null) {
		    try {
              msgCon.close();
            } catch (Exception ignore) {
		    }
		  }
        }
        if (error) {
          sendStatus = 1;
          return;
        }
        sendStatus = 0;
      }
    });
    t.start();
  }
}
