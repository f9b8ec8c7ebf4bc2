package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;

public class SignUtil {

	/**
	 * Imposta le linee di testo su un SignBlockEntity e notifica il client.
	 * @param sign   Il blocco entità del segnale
	 * @param level  Il livello server
	 * @param pos    La posizione del blocco
	 * @param line1  Prima riga
	 * @param line2  Seconda riga
	 * @param line3  Terza riga
	 * @param line4  Quarta riga
	 */
	public static void setSignLines(SignBlockEntity sign, Level level, BlockPos pos, String line1, String line2, String line3, String line4) {
		// A null sign does nothing. Null lines below keep their current text.
		if (sign == null)
			return;
		// SignText is immutable. Each setMessage returns a new copy, so the result is reassigned.
		SignText text = sign.getText(true); // front side
		if (line1 != null)
			text = text.setMessage(0, Component.literal(line1));
		if (line2 != null)
			text = text.setMessage(1, Component.literal(line2));
		if (line3 != null)
			text = text.setMessage(2, Component.literal(line3));
		if (line4 != null)
			text = text.setMessage(3, Component.literal(line4));
		// Writes back to the front side, the same side read above.
		sign.setText(text, true);
		sign.setChanged();
		if (level != null && pos != null) {
			// Flag 3 updates neighbours and sends the change to clients. Old and new state are the
			// same; only the sync matters.
			level.sendBlockUpdated(pos, sign.getBlockState(), sign.getBlockState(), 3);
		}
	}
}
