/*
 * Declares an empty event type that carries no data.
 */
package com.talbedor.magicjoy.module.sticker.ui;

public class StickerEvent {
}
