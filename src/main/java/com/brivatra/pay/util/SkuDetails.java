package com.brivatra.pay.util;

/**
 * Details of a store item. The pay screen only keeps a reference to one; nothing reads it yet.
 */
public class SkuDetails {
}
