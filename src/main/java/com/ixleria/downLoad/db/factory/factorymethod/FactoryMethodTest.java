/*
 * Entry point whose main is empty, so running it does nothing.
 */
package com.ixleria.downLoad.db.factory.factorymethod;

public class FactoryMethodTest {

	public static void main(String[] args) {
	}

}
