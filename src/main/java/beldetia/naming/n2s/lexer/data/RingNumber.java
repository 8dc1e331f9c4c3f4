package beldetia.naming.n2s.lexer.data;

/**
 * A ring index in a ring assembly or polycycle ("1,1'": the value is the ring number).
 */
public class RingNumber extends Locant {
	public RingNumber(int value, int primes) {
		this.value = value;
		this.primes = primes;
	}

	@Override
	public String toString() {
		return value + "'".repeat(primes);
	}
}
