// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		/** Reads the "text" of a JSON chat component such as {"text": "Hi"}. */
		public static IChatBaseComponent a(String json) {
			// Keeps only the first text, unlike Minecraft's parser.
			int i = json.indexOf(':', json.indexOf("\"text\"")) + 1;
			while (json.charAt(i) != '"') i++;
			StringBuilder sb = new StringBuilder();
			for (char c; (c = json.charAt(++i)) != '"';) {
				if (c == '\\') {
					c = json.charAt(++i);
					if (c == 'n') c = '\n';
					else if (c == 'u') {
						c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
						i += 4;
					}
				}
				sb.append(c);
			}
			return new ChatComponentText(sb.toString());
		}
	}
}
