package com.talbedor.magicjoy.module.sticker.ui;

/**
 * Marker event posted when a sticker category has news; its type alone asks for the red dot.
 */
public class StickerUpdateEvent {
}
