/*
 * An empty event class with no fields; an instance carries no data beyond its type.
 */
package com.eltator.world.entity.tab.event;

public class ProductRefreshEvent {

}
