// Stand-in for Minecraft's attribute map: one instance per attribute the entity's type supplies.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class AttributeMap {
	private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

	public AttributeMap(AttributeSupplier supplier) {
		for (Attribute a : supplier.attributes())
			instances.put(a, supplier.create(a));
	}

	public AttributeInstance m_22146_(Attribute attribute) { // getInstance
		return instances.get(attribute);
	}

	public boolean m_22171_(Attribute attribute) { // hasAttribute
		return instances.containsKey(attribute);
	}

	/** getValue: an attribute the entity lacks answers its default. */
	public double m_22181_(Attribute attribute) { // getValue
		AttributeInstance i = instances.get(attribute);
		return i != null ? i.m_22135_() : attribute.m_22082_();
	}

	public double m_22185_(Attribute attribute) { // getBaseValue
		AttributeInstance i = instances.get(attribute);
		return i != null ? i.m_22115_() : attribute.m_22082_();
	}

	/** save: the base values, by attribute name. */
	public ListTag m_22180_() { // save
		ListTag list = new ListTag();
		for (AttributeInstance i : instances.values()) {
			CompoundTag t = new CompoundTag();
			t.m_128359_("Name", i.m_22099_().m_22087_());
			t.m_128347_("Base", i.m_22115_());
			list.add(t);
		}
		return list;
	}

	public void m_22168_(ListTag list) { // load
		for (Tag t : list) {
			CompoundTag c = (CompoundTag) t;
			for (AttributeInstance i : instances.values())
				if (i.m_22099_().m_22087_().equals(c.m_128461_("Name")))
					i.m_22100_(c.m_128459_("Base"));
		}
	}
}
