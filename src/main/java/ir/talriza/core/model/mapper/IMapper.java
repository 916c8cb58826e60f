package ir.talriza.core.model.mapper;

/**
 * Maps an entity E, as parsed from the server, to its model M.
 */
public interface IMapper<M, E> {
    M transform(E entity);
}
