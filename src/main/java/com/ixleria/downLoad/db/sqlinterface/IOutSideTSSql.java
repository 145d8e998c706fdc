/*
 * An empty interface in this package that declares no methods.
 */
package com.ixleria.downLoad.db.sqlinterface;

public interface IOutSideTSSql {
}
