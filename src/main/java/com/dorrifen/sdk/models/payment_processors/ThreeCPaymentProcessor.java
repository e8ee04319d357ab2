/*
 * Tokenizes a credit card by sending a SOAP CreateToken request and reading the token out of the
 * XML reply. The constructor keeps the PaymentToken and its URL. tokenize must come next: it
 * stores the context, card and latch and starts a thread that runs the tokenization runnable. That
 * runnable queues the request through the Volley singleton, and the response or error listener
 * sets status and the token. Each path counts the latch down once, so a caller waiting on it can
 * then read getStatus and the token in properties.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ThreeCRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ThreeCResponse;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.ThreeCDirectRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ThreeCPaymentProcessor extends PaymentProcessor {

  private transient Context context;
  private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
  private transient String url;
  private transient CountDownLatch countDownLatch;
  private transient CreditCard creditCard;
  private transient PaymentToken paymentToken;
  /**
   * Each entry is written as an element named by its key and holding its value, after the fixed
   * fields inside CreateToken, in insertion order since the map is a LinkedHashMap.
   */
  private transient Map<String, String> directRequestParameters = new LinkedHashMap<>();

  /**
   * Runs on the thread started by tokenize and relies on context, url, creditCard and
   * countDownLatch having been set there first.
   */
  private Runnable tokenization = new Runnable() {
    @Override
    public void run() {
      if (paymentToken.additionalInfo == null) {
        status = PaymentProcessorStatus.ERROR;
        countDownLatch.countDown();
        return;
      }
      ThreeCDirectRequest threeCDirectRequest =
          new ThreeCDirectRequest(context, url, creatThreeCDirectRequestBody(),
              new Response.Listener<ThreeCResponse>() {
                @Override
                public void onResponse(ThreeCResponse response) {
                  String result = response.getThreeCResponse();
                  String substr1;
                  // The token is the text after the opening TokenNo tag and before the closing
                  // one: for a reply with T42 between the tags, substr1 runs from the opening tag
                  // up to the closing tag, and cutting after its first '>' leaves T42, even when
                  // the opening tag has attributes. A reply lacking either tag gives an empty
                  // token.
                  if (result.contains("<TokenNo") && result.contains("</TokenNo>")) {
                    substr1 =
                        result.substring(result.indexOf("<TokenNo"), result.indexOf("</TokenNo>"));
                  } else {
                    substr1 = "";
                  }
                  String token = "";
                  if(!substr1.isEmpty()){
                    token = substr1.substring(substr1.indexOf(">") + 1);
                  }

                  properties.setToken(token);
                  // An empty token, whether from missing tags or empty tag content, counts as
                  // TOKENIZATION_ERROR.
                  status = token.isEmpty() ? PaymentProcessorStatus.TOKENIZATION_ERROR : PaymentProcessorStatus.SUCCESS;
                  countDownLatch.countDown();
                }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // Status is set before the latch is released, so a waiting thread reads the new
              // status.
              // Network and timeout failures map to ERROR; any other Volley error counts as a
              // tokenization failure.
              status = (error instanceof NetworkError || error instanceof TimeoutError) ? PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
              countDownLatch.countDown();
            }
          });

      // Only queues the request and ends this thread; the outcome arrives through the listeners
      // above, which release the latch.
      VolleySingleton.getInstance(context).addToRequestQueue(threeCDirectRequest);
    }
  };

  public ThreeCPaymentProcessor(PaymentToken paymentToken) {
    this.id = paymentToken.ppId;
    this.properties = new PPProperties();
    this.paymentToken = paymentToken;
    // url stays null when additionalInfo is missing; tokenization then reports ERROR without
    // sending a request.
    this.url = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getUrl() : null;
  }

  @Override
  public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
    this.countDownLatch = countDownLatch;
    // The application context is kept rather than the one passed in, so a pending request does not
    // hold on to an Activity.
    this.context = context.getApplicationContext();
    this.creditCard = creditCard;
    // Runs tokenization on a new thread so this call returns at once; the caller waits on the
    // latch for the result.
    new Thread(tokenization).start();
  }

  /**
   * Merchant id and validation code come from additionalInfo, which the runnable has already
   * checked for null; card fields come from the card stored by tokenize.
   */
  private ThreeCRequest creatThreeCDirectRequestBody() {
    StringBuilder body = new StringBuilder(
      "<?xml version=\"1.0\" encoding=\"utf-8\"?> <soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
        "    <soap:Body>\n" +
        "        <CreateToken xmlns=\"http://web2pay.com/5.0/2009/11/5.1.0/\">");

    body.append("\n<eMerchantID>" + paymentToken.additionalInfo.getMerchantId() + "</eMerchantID>");
    body.append("\n<ValidationCode>" + paymentToken.additionalInfo.getValidationCode() + "</ValidationCode>");
    body.append("\n<TokenSchemeID></TokenSchemeID>\n" +
      "<TokenExpiryYYMM></TokenExpiryYYMM>");
    body.append("\n<CardNumber>" + creditCard.getNumber() + "</CardNumber>");
    // Expiry is the last two digits of the year followed by a two-digit month: year 2027 with
    // month 3 or 03 gives 2703, and month 12 gives 2712. The year needs at least two characters
    // and the month must parse as an integer, or this line throws.
    body.append("\n<CardExpiryYYMM>" + creditCard.getYear().substring(creditCard.getYear().length() - 2) + (Integer.parseInt(creditCard.getMonth()) > 9 ? "" : "0") + Integer.parseInt(creditCard.getMonth()) + "</CardExpiryYYMM>");
    body.append("\n<CardIssueYYMM></CardIssueYYMM>\n" +
      "<CardIssueNo></CardIssueNo>\n" +
      "<CardHolderAddress1></CardHolderAddress1>\n" +
      "<CardHolderCity></CardHolderCity>\n" +
      "<CardHolderState></CardHolderState>\n" +
      "<CardHolderPostalCode></CardHolderPostalCode>\n" +
      "<CardHolderFirstName></CardHolderFirstName>\n" +
      "<CardHolderLastName></CardHolderLastName>\n" +
      "<MerchantRef></MerchantRef>\n" +
      "<UserData1></UserData1>\n" +
      "<UserData2></UserData2>\n" +
      "<Online>True</Online>\n" +
      "<OptionFlags></OptionFlags>");

    for (Map.Entry params : directRequestParameters.entrySet()) {
      body.append("\n<" + params.getKey() + ">" + params.getValue() + "</" + params.getKey() + ">");
    }

    body.append("</CreateToken>\n" +
      "    </soap:Body>\n" +
      "</soap:Envelope>");

    return new ThreeCRequest(body.toString());
  }

  @Override
  public PaymentProcessorStatus getStatus() {
    // Holds the initial SUCCESS until a tokenization path overwrites it, so it is only meaningful
    // after the latch has been counted down.
    return status;
  }

  @Override
  public PaymentProcessor getRequestPaymentProcessor() {
    return this;
  }
}
