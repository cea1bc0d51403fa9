/*
 * Empty base type that NoticeItem extends; it adds no fields or behaviour.
 */
package cn.jalvodor.model;

public class BaseModel {
}
