package com.dalmerex.meet.listener;

/**
 * Declares no methods, so implementing it only adds the type.
 */
public interface Marker {
}
