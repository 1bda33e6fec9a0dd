/*
 * Command-line driver for SecureBlob: it checks the arguments, turns the secret and the text into
 * UTF-8 bytes, then either seals the text and prints the result or opens sealed input and prints
 * the plaintext.
 */
import com.torrotix.air.securedata.SecretContainerImpl;
import com.torrotix.air.securedata.SecureBlob;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Seals a text with a secret, or opens sealed JSON again:
 * <pre>
 * seal SECRET TEXT
 * open SECRET JSON
 * </pre>
 */
public class SecureBlobExample {

    public static void main(String[] args) {
        // Anything but exactly three arguments with a first of seal or open stops here with status
        // 2, before any secret is built.
        if (args.length != 3 || !(args[0].equals("seal") || args[0].equals("open"))) {
            System.err.println("usage: seal SECRET TEXT | open SECRET JSON");
            System.exit(2);
        }
        // A container given no suite name seals with AES:128, as SecureBlobTest checks, while open
        // takes the suite from the sealed input.
        SecretContainerImpl secret = new SecretContainerImpl(args[1].getBytes(StandardCharsets.UTF_8));
        byte[] input = args[2].getBytes(StandardCharsets.UTF_8);
        try {
            if (args[0].equals("seal")) {
                byte[] sealed = SecureBlob.fromUnencryptedBytes(secret, input).getEncryptedBytes();
                System.out.println(new String(sealed, StandardCharsets.UTF_8));
            }
            else {
                byte[] text = SecureBlob.fromEncryptedBytes(secret, input).get();
                System.out.println(new String(text, StandardCharsets.UTF_8));
            }
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            // Security failures and rejected arguments print their message to standard output and
            // end with status 1.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }
}
