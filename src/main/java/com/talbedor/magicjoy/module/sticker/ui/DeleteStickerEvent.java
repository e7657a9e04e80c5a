/*
 * Has no fields or methods; its type alone carries the message.
 */
package com.talbedor.magicjoy.module.sticker.ui;

public class DeleteStickerEvent {
}
