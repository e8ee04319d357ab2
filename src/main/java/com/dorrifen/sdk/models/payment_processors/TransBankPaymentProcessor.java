/*
 * Payment processor whose token already comes with the PaymentToken. The constructor copies that
 * token into properties, and tokenize only records the context, card and latch without contacting
 * any service, so status keeps its initial SUCCESS.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

public class TransBankPaymentProcessor extends PaymentProcessor {

  private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
  private transient String url;
  private transient CountDownLatch countDownLatch;
  private transient Context context;
  private transient CreditCard creditCard;
  private final transient String SUCCESS_RESPONSE = "ok";

  public TransBankPaymentProcessor(PaymentToken paymentToken) {
    this.id = paymentToken.ppId;
    this.properties = new PPProperties();
    // The token is usable from construction; nothing in this class replaces it.
    this.properties.setToken(paymentToken.token);
    this.url = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getUrl() : null;
  }

  @Override
  public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
    // Only stores the arguments; no tokenization request is made here.
    this.countDownLatch = countDownLatch;
    // Unlike ThreeCPaymentProcessor, this keeps the context as passed in rather than its
    // application context.
    this.context = context;
    this.creditCard = creditCard;
  }

  @Override
  public PaymentProcessorStatus getStatus() {
    return status;
  }

  @Override
  public PaymentProcessor getRequestPaymentProcessor() {
    return this;
  }
}
