package com.eltator.world.utils.html;

/**
 * 自定义标签 基类
 */

public abstract class CustomTag {
}
