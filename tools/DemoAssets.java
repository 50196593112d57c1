import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the demo assets: each tools/demo-data/NAME.json becomes
 * src/main/assets/data/demo/demo-NAME.txt, AES-CBC encrypted with the key StringCrypto decrypts
 * with, as base64 of IV followed by ciphertext (the layout AppState.decryptWithKey reads).
 * Run from the repository root: java tools/DemoAssets.java
 */
public class DemoAssets {
    public static void main(String[] args) throws Exception {
        byte[] key = Base64.getDecoder().decode("hFxzK5D4QQWP09jNxOPIRQ==");
        Path out = Path.of("src/main/assets/data/demo");
        Files.createDirectories(out);
        try (var files = Files.list(Path.of("tools/demo-data"))) {
            for (Path in : (Iterable<Path>) files.sorted()::iterator) {
                String name = in.getFileName().toString().replaceFirst("\\.json$", "");
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(Files.readString(in).getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, all, 0, iv.length);
                System.arraycopy(body, 0, all, iv.length, body.length);
                Files.writeString(out.resolve("demo-" + name + ".txt"), Base64.getEncoder().encodeToString(all));
            }
        }
    }
}
