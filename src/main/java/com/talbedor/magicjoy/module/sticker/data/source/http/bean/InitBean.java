/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

public class InitBean {
}
