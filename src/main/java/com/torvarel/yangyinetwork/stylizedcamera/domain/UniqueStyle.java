package com.torvarel.yangyinetwork.stylizedcamera.domain;

/**
 * A style shown once in the list; its name is the base name before the first underscore.
 */
public class UniqueStyle extends Style {
}
