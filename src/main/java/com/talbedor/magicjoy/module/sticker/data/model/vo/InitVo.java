/*
 * Declares InitVo, an empty class with no fields, constructors or methods.
 */
package com.talbedor.magicjoy.module.sticker.data.model.vo;

public class InitVo {
}
