package alrabex.cena.custom.free;

/**
 * Edicao free do Kraken Attack: todo o jogo vem da classe base; as diferencas da edicao ficam nas
 * constantes de Definicoes (versaoFree, sem Facebook, uma dificuldade).
 */
public class KrakenAttack extends alrabex.cena.custom.KrakenAttack {
}
