package com.draratra.taxi96568.wxapi;

class WebPayInvoiceListener$1
  implements Runnable
{
  final WebPayInvoiceListener outer;
  final String type;
  final double money;
  final String title;
  final String number;

  WebPayInvoiceListener$1(WebPayInvoiceListener outer, String type, double money, String title, String number)
  {
    this.outer = outer;
    this.type = type;
    this.money = money;
    this.title = title;
    this.number = number;
  }

  @Override
  public void run()
  {
    outer.activity.dispatchPay(type, money, title, number);
  }
}
