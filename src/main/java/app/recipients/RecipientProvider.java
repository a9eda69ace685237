/*
 * Supplies a CMS recipient together with the identifier that selects it.
 */
package app.recipients;

import org.spongycastle.cms.Recipient;
import org.spongycastle.cms.RecipientId;

public interface RecipientProvider {
  public RecipientId getRecipientId();
  public Recipient getRecipient();
}
