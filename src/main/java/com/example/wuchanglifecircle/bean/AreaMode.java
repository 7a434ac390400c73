/*
 * Adds no fields, so instances carry only the _id and Serializable behavior inherited from
 * BaseEntity.
 */
package com.example.wuchanglifecircle.bean;

public class AreaMode extends BaseEntity {

}
