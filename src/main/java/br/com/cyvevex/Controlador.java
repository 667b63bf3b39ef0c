package br.com.cyvevex;

/**
 * Quem controla o jogo (a atividade); a JogoView o recebe ao ser criada.
 */
public interface Controlador {
}
