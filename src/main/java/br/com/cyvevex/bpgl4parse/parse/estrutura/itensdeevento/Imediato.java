package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

/**
 * Estrutura para indicar que em um determinado evento executa-se o
 * programado sem programar para o turno seguinte
 *
 */
public class Imediato {

}
