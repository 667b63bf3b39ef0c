/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

public class Toque {

}
